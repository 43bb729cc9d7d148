// Stand-in for the QQ open SDK (com.tencent.tauth): the error a failed QQ call reports. The
// stand-in's calls do not fail, so it never makes one.
package com.tencent.tauth;

public class UiError {
}
