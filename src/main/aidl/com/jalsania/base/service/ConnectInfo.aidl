package com.jalsania.base.service;

parcelable ConnectInfo;
