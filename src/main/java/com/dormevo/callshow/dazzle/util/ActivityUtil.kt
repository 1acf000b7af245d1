package com.dormevo.callshow.dazzle.util

import android.app.Activity

/**
 * The activities that are open, oldest first.
 */
class ActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    companion object {
        private val instance = ActivityUtil()

        fun getInstance(): ActivityUtil = instance
    }
}
