/*
 * Holds a mutable multilingual integer that starts at 0 per instance.
 */
package com.free.stormproxies.app.util

class LocalDataStorage {
    var multilingual : Int = 0;
}
