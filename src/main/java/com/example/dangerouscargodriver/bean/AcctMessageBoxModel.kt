package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 连连钱包消息盒子里的一条消息；no field of it is read in this tree yet.
 */
class AcctMessageBoxModel : Serializable
