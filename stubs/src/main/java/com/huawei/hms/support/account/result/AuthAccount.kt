// Stand-in for a Huawei ID account as the sign-in screen hands it back.
package com.huawei.hms.support.account.result

import java.io.Serializable

data class AuthAccount(val openId: String, val displayName: String?) : Serializable
