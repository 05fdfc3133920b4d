/*
 * Wraps a single message string; getInstance builds a new wrapper on every call.
 */
package com.galnovex.uretailmobileapk.event

class MessageWrap(val message: String){

    companion object{
        fun getInstance(message: String): MessageWrap {
            return MessageWrap(message)
        }
    }
}
