package com.ixrono.mobile.cs2x.core.viewobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrono.mobile.cs2x.core.entity.Command;
import com.ixrono.mobile.cs2x.core.entity.Service;

import java.util.Comparator;

public class ServiceCommandVO implements Parcelable, Comparable<ServiceCommandVO> {

	private Command command;
	
	private Service service;
	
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
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(command, flags);
		dest.writeParcelable(service, flags);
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
    	command = in.readParcelable(Command.class.getClassLoader());
    	service = in.readParcelable(Service.class.getClassLoader());
    }
    
    public int compareTo(ServiceCommandVO another) {
    	int compareRank = ((ServiceCommandVO) another).getCommand().getRank();
    	return this.command.getRank() - compareRank;
   }
    
    public static Comparator<ServiceCommandVO> ServiceCommandJoinedRankComparator 
    									= new Comparator<ServiceCommandVO>() {

    public int compare(ServiceCommandVO scVO1, ServiceCommandVO scVO2) {

      String serviceCommandRank1 = Integer.toString(scVO1.getCommand().getRank()) + 
      								Integer.toString(scVO1.getServiceGroupRank()) + 
      								Integer.toString(scVO1.getService().getId()) +
      								Integer.toString(scVO1.getCommand().getId());

      String serviceCommandRank2 = Integer.toString(scVO2.getCommand().getRank()) + 
      								Integer.toString(scVO2.getServiceGroupRank()) + 
      								Integer.toString(scVO2.getService().getId()) +
      								Integer.toString(scVO2.getCommand().getId());

      return serviceCommandRank1.compareTo(serviceCommandRank2);
    }
};

}
