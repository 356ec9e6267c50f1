package com.melletix.k9.activity;

/** Picks the account whose web-login code is generated. */
public class ActivityChooseAccountForWebLogin extends K9Activity {
}
