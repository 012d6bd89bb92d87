/*
 * Holds a list of trains as thirty parallel string lists indexed together, plus a count. clear
 * empties every non-null list in place, skips null ones and resets count. It keeps the same list
 * objects, so they can be refilled without reallocating.
 */
package galvotia.yl.traffic.busmap.model;

import java.util.List;

/**
 * 火车车次列表, 每个列表按同一下标存放一个车次. 按车次查询 (TrainNumSubQuery) 用 startTimes, endTimes,
 * firstClassSeats, deluxeSoft*, softSeat, hardSeat 等名称; 按站查询 (TrainStationSubQuery) 用 departTimes,
 * arriveTimes, firstSeats, advSoft*, softSeats, hardSeats 等名称; 其余列表两者共用.
 */
public class TrainListData {

	/**
	 * The code that fills the lists keeps count. Nothing here checks it against the list sizes,
	 * and clear sets it to 0.
	 */
	public int count;
	public List<String> startStations;
	public List<String> endStations;
	public List<String> startTimes;
	public List<String> endTimes;
	public List<String> durations;
	public List<String> firstClassSeats;
	public List<String> secondClassSeats;
	public List<String> businessSeats;
	public List<String> specialSeats;
	public List<String> deluxeSoftUpper;
	public List<String> deluxeSoftLower;
	public List<String> softUpper;
	public List<String> softLower;
	public List<String> hardUpper;
	public List<String> hardMiddle;
	public List<String> hardLower;
	public List<String> softSeat;
	public List<String> hardSeat;
	public List<String> trainNames;
	public List<String> trainTypes;
	public List<String> departTimes;
	public List<String> arriveTimes;
	public List<String> firstSeats;
	public List<String> secondSeats;
	public List<String> advSoftUpper;
	public List<String> advSoftLower;
	public List<String> softSeats;
	public List<String> hardSeats;
	public List<String> mileages;
	public List<String> departStations;

	public void clear() {
		clear(startStations);
		clear(endStations);
		clear(startTimes);
		clear(endTimes);
		clear(durations);
		clear(firstClassSeats);
		clear(secondClassSeats);
		clear(businessSeats);
		clear(specialSeats);
		clear(deluxeSoftUpper);
		clear(deluxeSoftLower);
		clear(softUpper);
		clear(softLower);
		clear(hardUpper);
		clear(hardMiddle);
		clear(hardLower);
		clear(softSeat);
		clear(hardSeat);
		clear(trainNames);
		clear(trainTypes);
		clear(departTimes);
		clear(arriveTimes);
		clear(firstSeats);
		clear(secondSeats);
		clear(advSoftUpper);
		clear(advSoftLower);
		clear(softSeats);
		clear(hardSeats);
		clear(mileages);
		clear(departStations);
		count = 0;
	}

	/**
	 * The null check lets clear run when only some of the thirty lists were ever assigned.
	 */
	private static void clear(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}
}
