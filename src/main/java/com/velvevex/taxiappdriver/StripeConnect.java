package com.velvevex.taxiappdriver;

// PLACEHOLDER: replaced by the area work.
public class StripeConnect extends BaseFragment {
}
