/*
 * Background loop that, while PersonalBusInfo.autoFresh stays true, counts freshCount down from 20
 * once a second and then posts a BusReloadTask to mSearchHandler with the line Id and start and
 * end indexes. The task gets 1 plus the direction when onLineCount is positive, and otherwise gets
 * 0 with no Direct entry. All the state it reads is static on PersonalBusInfo.
 */
package galvotia.yl.traffic.busmap.personal;

import java.util.HashMap;

// 倒计时结束后按在线/离线车辆数刷新线路数据
class PersonalBusRefresher implements Runnable {

    public void run() {
        // Clearing autoFresh stops the loop at its next check, about a second later; if the
        // countdown ends in that second, one more reload is still posted.
        while (PersonalBusInfo.autoFresh) {
            try {
                // Reset each cycle, so each reload comes after about 20 sleeps of 1000 ms.
                PersonalBusInfo.freshCount = 20;
                do {
                    if (!PersonalBusInfo.autoFresh) {
                        return;
                    }
                    Thread.sleep(1000L);
                    for (int i = 0; i < PersonalBusInfo.stations.size(); i++) {
                        int j = i;
                    }

                    PersonalBusInfo.freshCount--;
                }
                while (PersonalBusInfo.freshCount > 0);

                // Online takes priority: with onLineCount 2 and offLineCount 3, only the task
                // built with 1 is posted.
                if (PersonalBusInfo.onLineCount > 0) {
                    try {
                        HashMap params = new HashMap();
                        params.put("Id", PersonalBusInfo.lineID);
                        params.put("StartIndex", PersonalBusInfo.lineStartIndex);
                        params.put("EndIndex", PersonalBusInfo.lineEndIndex);
                        System.out.println((new StringBuilder("线路刷新======="))
                                .append(params).toString());
                        // Direct is added after the log line, so the printed map shows only Id,
                        // StartIndex and EndIndex.
                        params.put("Direct", PersonalBusInfo.direct);
                        // post only queues the reload on the handler's thread; this thread just
                        // builds the map.
                        PersonalBusInfo.mSearchHandler.post(new BusReloadTask(this, 1, params));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // continue restarts the countdown; the final break runs only when an exception
                    // escapes the countdown, such as an interrupted sleep, and that ends the
                    // thread.
                    continue;
                }
                if (PersonalBusInfo.offLineCount > 0) {
                    try {
                        HashMap params = new HashMap();
                        System.out.println((new StringBuilder("线路离线刷新======="))
                                .append(params).toString());
                        params.put("Id", PersonalBusInfo.lineID);
                        params.put("StartIndex", PersonalBusInfo.lineStartIndex);
                        params.put("EndIndex", PersonalBusInfo.lineEndIndex);
                        PersonalBusInfo.mSearchHandler.post(new BusReloadTask(this, 0, params));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Reached when neither count is positive; it posts the same reload, built with 0,
                // as the offline branch.
                try {
                    HashMap params = new HashMap();
                    System.out.println((new StringBuilder("线路离线刷新======="))
                            .append(params).toString());
                    params.put("Id", PersonalBusInfo.lineID);
                    params.put("StartIndex", PersonalBusInfo.lineStartIndex);
                    params.put("EndIndex", PersonalBusInfo.lineEndIndex);
                    PersonalBusInfo.mSearchHandler.post(new BusReloadTask(this, 0, params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    PersonalBusInfo owner;

    PersonalBusRefresher(PersonalBusInfo personalbusinfo) {
        owner = personalbusinfo;
    }
}
