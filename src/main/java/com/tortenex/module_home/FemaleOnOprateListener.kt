/*
 * Callback pair for acting on a FemaleMeetBean: heart or talk.
 */
package com.tortenex.module_home

import com.kd.base.model.FemaleMeetBean

interface FemaleOnOprateListener {
    fun onHeart(bean: FemaleMeetBean)
    fun onTalk(bean: FemaleMeetBean)
}
