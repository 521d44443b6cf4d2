/*
 * Holds the peer's icon URL as shared mutable state, empty until assigned.
 */
package com.tortenex.module_chat

object ChatContants {
    var peerIconUrl: String = ""
}
