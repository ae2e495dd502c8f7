package com.intellij.openapi.actionSystem;

/** Stand-in for IntelliJ IDEA's DataKey: names a value of type T that an action event carries. */
public class DataKey<T> {
}
