package com.adyen.ipp.cardreader.di
