package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * Placeholder so InfoX compiles; the bean written from its callers replaces it.
 */
class AreaData : Serializable
