package com.zenvania.rehberi.example.util;

// The request that MainActivity turns into JSON
public class RequestConfig {
}
