package com.dorbeza.paywall.migration;

public class MigrationResult {
}
