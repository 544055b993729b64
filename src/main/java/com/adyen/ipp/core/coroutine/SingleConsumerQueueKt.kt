package com.adyen.ipp.core.coroutine
