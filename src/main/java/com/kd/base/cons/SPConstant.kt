package com.kd.base.cons

/**
 *
 *SP配置
 *
 */
object SPConstant {

    //服务器相关的
    object Config {
        val spName = "config:server"
    }

    //App相关的
    object App {
        /**
         * Unlike Config.spName, this spName is a var, so assigning it changes the name every later
         * reader gets.
         */
        var spName = "config:app"
        val KEY_FIREST_OPEN = "KEY_FIREST_OPEN"//是否第一次打开首页
        val KEY_INPUT_HINT = "KEY_INPUT_HINT"
        val KEY_FIREST_SHOWWECHAT = "KEY_FIREST_SHOWWECHAT"//第一次绑定wechat
    }

    //用户相关的
    object User {
        val KEY_USER_INFO = "user_info"
        val KEY_USER_AGREEMENT="user_agreement"
        var spName = "config:user"
    }

    //消息相关的
    object Message {
        var spName = "config:message"
        var LASTID = "lastId"
        val KEY_CONV_TOP = "conversation_top"   //消息置顶列表
    }
}
