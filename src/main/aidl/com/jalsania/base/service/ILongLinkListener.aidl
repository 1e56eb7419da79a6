package com.jalsania.base.service;

interface ILongLinkListener {
    void onReceive(in byte[] raw, in byte[] body);
}
