/*
 * Pairs a command with the service it belongs to and the rank of that service's group, so the pair
 * can be passed between Android components as a Parcelable and sorted. Natural ordering uses only
 * the command rank. The static comparator orders by command rank, then group rank, then service
 * id, then command id.
 */
package com.ixrono.mobile.cs2x.core.viewobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrono.mobile.cs2x.core.entity.Command;
import com.ixrono.mobile.cs2x.core.entity.Service;

import java.util.Comparator;

public class ServiceCommandVO implements Parcelable, Comparable<ServiceCommandVO> {

	private Command command;
	
	private Service service;
	
	/**
	 * The two-argument constructor does not set this, so it stays 0 until setServiceGroupRank is
	 * called.
	 */
	private int serviceGroupRank;
	
	public ServiceCommandVO(Command command, Service service) {
		this.command = command;
		this.service = service;
	}

	/**
	 * @return the command
	 */
	public Command getCommand() {
		return command;
	}

	/**
	 * @param command the command to set
	 */
	public void setCommand(Command command) {
		this.command = command;
	}

	/**
	 * @return the service
	 */
	public Service getService() {
		return service;
	}

	/**
	 * @param service the service to set
	 */
	public void setService(Service service) {
		this.service = service;
	}

	/**
	 * @return the serviceGroupRank
	 */
	public int getServiceGroupRank() {
		return serviceGroupRank;
	}

	/**
	 * @param serviceGroupRank the serviceGroupRank to set
	 */
	public void setServiceGroupRank(int serviceGroupRank) {
		this.serviceGroupRank = serviceGroupRank;
	}

	public int describeContents() {
        return 0;
    }
	
	/**
	 * The write order must match readFromParcel exactly: command, service, then the int rank.
	 * Changing the order on either side misreads the parcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(command, flags);
		dest.writeParcelable(service, flags);
		dest.writeInt(serviceGroupRank);
    }
	
    public ServiceCommandVO(Parcel in) {
       readFromParcel(in);
    }

    public static final Parcelable.Creator<ServiceCommandVO> CREATOR = new Parcelable.Creator<ServiceCommandVO>() {
        public ServiceCommandVO createFromParcel(Parcel in) {
            return new ServiceCommandVO(in);
        }

        public ServiceCommandVO[] newArray(int size) {
            return new ServiceCommandVO[size];
        }
    };
    
    private void readFromParcel(Parcel in) {      
    	// Each nested parcelable is read with its own class's loader so that its CREATOR can be
    	// found.
    	command = in.readParcelable(Command.class.getClassLoader());
    	service = in.readParcelable(Service.class.getClassLoader());
    	serviceGroupRank = in.readInt();
    }
    
    /**
     * For command ranks 3 and 5 this returns -2, so this item sorts first. Two items with the same
     * command rank compare as 0 even when their services differ.
     */
    public int compareTo(ServiceCommandVO another) {
    	int compareRank = another.getCommand().getRank();
    	return this.command.getRank() - compareRank;
   }
    
    public static Comparator<ServiceCommandVO> ServiceCommandJoinedRankComparator 
    									= new Comparator<ServiceCommandVO>() {

    // The four fixed-width fields are joined in priority order, so each later field only breaks
    // ties. With equal command ranks and group ranks 1 and 3, the first key sorts first whatever
    // the ids are.
    public int compare(ServiceCommandVO scVO1, ServiceCommandVO scVO2) {

      // Numbers zero-padded to ten digits, so that the strings compare as the numbers do
      String serviceCommandRank1 = String.format("%010d%010d%010d%010d", scVO1.getCommand().getRank(),
      								scVO1.getServiceGroupRank(),
      								scVO1.getService().getId(),
      								scVO1.getCommand().getId());

      String serviceCommandRank2 = String.format("%010d%010d%010d%010d", scVO2.getCommand().getRank(),
      								scVO2.getServiceGroupRank(),
      								scVO2.getService().getId(),
      								scVO2.getCommand().getId());

      return serviceCommandRank1.compareTo(serviceCommandRank2);
    }
};

}
