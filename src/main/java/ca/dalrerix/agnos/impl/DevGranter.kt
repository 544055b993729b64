package ca.dalrerix.agnos.impl

import android.content.Context

class DevGranter(private val grantable: DevGrantable) {

    private var context: Context? = null

    /**
     * Calls onGrant at once on the caller's thread.
     */
    fun requestAccess(displayToast: Boolean) {
        grantable.onGrant()
    }

    fun setContext(context: Context) {
        this.context = context
    }

    fun cleanContext() {
        context = null
    }
}
