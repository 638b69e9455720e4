/*
 * An activity joins the list in onActivityCreated and leaves it in onActivityDestroyed; the other
 * callbacks do nothing. It sees activities only after MyApplication registers it in onCreate.
 */
package com.lantetia.drink.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the activities that are alive, so that finishAll can close every screen.
 */
object AQActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun finishAll() {
        // Walks a copy, since destroy callbacks remove entries from the same list.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
