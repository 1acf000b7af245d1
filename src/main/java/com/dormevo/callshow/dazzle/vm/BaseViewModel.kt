package com.dormevo.callshow.dazzle.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.viewmodel.base.arguments.ArgumentHolder
import app.viewmodel.flags.setIsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseViewModel : ViewModel(), ArgumentHolder<BaseViewModel> {

    override val arguments: MutableMap<String, Any> = mutableMapOf()

    init {
        setIsViewModel()
    }

    /**
     * Runs block on the main dispatcher, cancelled when the view model is cleared.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
