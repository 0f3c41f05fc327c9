package com.example.dangerouscargodriver.bean

import java.io.Serializable

/**
 * 待办数量（EventViewModel.todoCount 的载荷）；no field of it is read in this tree yet.
 */
class TodoListModel : Serializable
