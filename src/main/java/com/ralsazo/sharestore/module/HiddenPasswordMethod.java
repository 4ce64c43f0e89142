package com.ralsazo.sharestore.module;

import android.text.method.PasswordTransformationMethod;

/**
 * 以密码方式遮盖输入的产品序号
 */
public class HiddenPasswordMethod extends PasswordTransformationMethod {
}
