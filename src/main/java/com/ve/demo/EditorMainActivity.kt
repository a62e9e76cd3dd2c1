package com.ve.demo

/**
 * Null until assigned; the list itself may hold null entries.
 */
public var editorList: List<String?>? = null
