/*
 * A record of a placed call: its number, names and call type.
 */
package com.lanvino.common.sdkwrapper

class CallData(val number: String, val displayName: String, val nickName: String?, val type: ECallType) {
    enum class ECallType { Generic }
}
