package com.telbeza.lonestar.inapp

/**
 * Billing product types. [type] holds the store's own name, the same string a purchase option's
 * type carries in the manifest.
 */
enum class ProductType(val type: String) {
    /**
     * Has to match the manifest's Type string exactly, for example "inapp".
     */
    INAPP("inapp"),
    SUBS("subs")
}
