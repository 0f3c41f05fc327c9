package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 文件上传结果；no field of it is read in this tree yet.
 */
class FileBean : Serializable
