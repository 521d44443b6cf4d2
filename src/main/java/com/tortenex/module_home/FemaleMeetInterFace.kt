/*
 * Declares callbacks for passing an OperationEvent and refreshing data.
 */
package com.tortenex.module_home

import com.kd.base.model.OperationEvent

interface FemaleMeetInterFace {
    fun onEvent(event: OperationEvent)
    fun refreshData()
}
