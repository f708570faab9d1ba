/*
 * Activity that adds nothing of its own to StatisticsActivity.
 */
package com.dranelio.connectPC;

import com.dranelio.statistics.StatisticsActivity;

public class ConnectPCHelp extends StatisticsActivity {

}
