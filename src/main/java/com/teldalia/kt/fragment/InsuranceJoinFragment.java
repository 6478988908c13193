package com.teldalia.kt.fragment;

public class InsuranceJoinFragment {
}
