package com.bratetix.commonapp.api;

/**
 * 各类密钥配置的父类，具体的值由子类（SignConfig）声明
 */
public class AppKeys {
}
