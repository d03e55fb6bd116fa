package com.quadator.connatixplayersdk.external
