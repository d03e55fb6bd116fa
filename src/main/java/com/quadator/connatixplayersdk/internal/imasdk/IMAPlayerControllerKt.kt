package com.quadator.connatixplayersdk.internal.imasdk
