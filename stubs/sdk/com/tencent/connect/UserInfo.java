// Stand-in for the QQ open SDK (com.tencent.connect): reader of the QQ user's profile. The app only
// declares a field of this type.
package com.tencent.connect;

public class UserInfo {
}
