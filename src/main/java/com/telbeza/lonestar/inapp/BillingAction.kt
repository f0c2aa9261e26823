package com.telbeza.lonestar.inapp

/**
 * What the user asked billing for; a verified receipt is announced as a purchase or a restore.
 */
enum class BillingAction {
    /**
     * The choice changes only how a verified receipt is announced.
     */
    PURCHASE,
    RESTORE
}
