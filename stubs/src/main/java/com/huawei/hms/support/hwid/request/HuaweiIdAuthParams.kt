// Stand-in for HMS's Huawei ID sign-in settings; the stand-in sign-in needs none.
package com.huawei.hms.support.hwid.request

class HuaweiIdAuthParams
