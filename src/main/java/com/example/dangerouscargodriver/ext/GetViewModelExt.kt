package com.example.dangerouscargodriver.ext

import java.lang.reflect.ParameterizedType

/**
 * 取 obj 的父类泛型中第 index 个类型参数，用来创建对应的 ViewModel
 */
@Suppress("UNCHECKED_CAST")
fun <VM> getVmClazz(obj: Any, index: Int): VM {
    // obj's direct superclass must be parameterized and have an argument at index, otherwise this
    // throws.
    return (obj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[index] as VM
}
