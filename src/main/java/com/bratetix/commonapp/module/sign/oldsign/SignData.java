package com.bratetix.commonapp.module.sign.oldsign;

/**
 * Posted after the sign-in list was read; carries no data and only triggers the refresh.
 */
public class SignData {
}
