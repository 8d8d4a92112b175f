package com.ll100.leaf.common

/**
 * A screen of a signed-in account.
 */
open class UserBaseActivity : BaseActivity()
