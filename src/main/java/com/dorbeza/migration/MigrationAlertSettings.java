/*
 * Fieldless Gson target, so parsing alerts.json into it only tests the text's shape.
 */
package com.dorbeza.migration;

class MigrationAlertSettings {
}
