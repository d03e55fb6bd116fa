package com.sollario.readerui.fragment
