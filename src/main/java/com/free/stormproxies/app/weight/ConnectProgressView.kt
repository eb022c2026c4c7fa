/*
 * Draws one arc. startAnimation spins a quarter arc with an endless animator, and finshAnimation
 * or resetAnimation stop it and draw either a full ring or nothing, starting from the top.
 */
package com.free.stormproxies.app.weight

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 连接按钮外圈：连接中转圈，连接成功画满，断开清空
 */
class ConnectProgressView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 10f
        color = Color.parseColor("#FF8C62")
    }
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so -90 puts the arc's start at 12
     * o'clock.
     */
    private var startAngle = -90f
    private var sweep = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
        // An animated value of 180 gives a startAngle of 90, so the arc sits at the bottom.
        addUpdateListener { startAngle = it.animatedValue as Float - 90f; invalidate() }
    }

    fun startAnimation() {
        sweep = 90f
        animator.start()
    }

    fun finshAnimation() = stopAt(360f)

    fun resetAnimation() = stopAt(0f)

    private fun stopAt(angle: Float) {
        // Cancelling first stops later animator updates from overwriting the fixed start angle.
        animator.cancel()
        startAngle = -90f
        sweep = angle
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val s = paint.strokeWidth
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view.
        canvas.drawArc(s, s, width - s, height - s, startAngle, sweep, false, paint)
    }
}
