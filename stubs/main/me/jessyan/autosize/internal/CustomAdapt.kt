package me.jessyan.autosize.internal

/**
 * Stand-in for AndroidAutoSize's CustomAdapt (not served): a screen says which side and how many dp its
 * layout is scaled to. Nothing here scales; the screens keep their dp sizes.
 */
interface CustomAdapt {
    fun isBaseOnWidth(): Boolean

    fun getSizeInDp(): Float
}
