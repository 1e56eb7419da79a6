package com.jalsania.base.service;

import com.jalsania.base.service.ConnectInfo;
import com.jalsania.base.service.ILongLinkListener;

interface ILongLinkService {
    void connect(in ConnectInfo info);
    void disconnect();
    void send(in byte[] byteArray);
    void registerListener(ILongLinkListener listener);
    void unregisterListener(ILongLinkListener listener);
}
