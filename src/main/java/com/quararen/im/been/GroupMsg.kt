/*
 * Message bean type that also carries the id of its group.
 */
package com.quararen.im.been

interface GroupMsg : IMsgBean {
    fun getGroupId():String;
}
