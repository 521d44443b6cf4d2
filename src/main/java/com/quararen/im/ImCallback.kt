/*
 * Reports an operation's outcome: success with no data, or failure with a code and a message that
 * may be null.
 */
package com.quararen.im

interface ImCallback {
    fun onSuc()
    fun onFail(code: Int, msg: String?)

}
