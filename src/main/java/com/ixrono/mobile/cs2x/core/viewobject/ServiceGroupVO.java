/*
 * Holds a group, its rank and the list of services in it, as a Parcelable that sorts by rank.
 * Natural ordering compares rank alone. The static comparator compares rank and then group id, so
 * groups of equal rank keep a fixed order.
 */
package com.ixrono.mobile.cs2x.core.viewobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrono.mobile.cs2x.core.entity.Group;
import com.ixrono.mobile.cs2x.core.entity.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServiceGroupVO implements Parcelable, Comparable<ServiceGroupVO> {

	private Group group;
	
	private List<Service> services;
	
	private int rank;
	
	public ServiceGroupVO(Group group, int rank) {
		// The list starts empty rather than null, so callers can add services right after
		// construction.
		this.services = new ArrayList<Service>();
		this.group = group;
		this.rank = rank;
	}

	/**
	 * @return the services
	 */
	public List<Service> getServices() {
		return services;
	}

	/**
	 * @param services the services to set
	 */
	public void setServices(List<Service> services) {
		this.services = services;
	}

	/**
	 * @return the group
	 */
	public Group getGroup() {
		return group;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as group, rank, services, and readFromParcel must read them back in that
     * same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(group, flags);
		dest.writeInt(rank);
		dest.writeTypedList(services);
    }
	
    public ServiceGroupVO(Parcel in) {
       readFromParcel(in);
    }

    public static final Parcelable.Creator<ServiceGroupVO> CREATOR = new Parcelable.Creator<ServiceGroupVO>() {
        public ServiceGroupVO createFromParcel(Parcel in) {
            return new ServiceGroupVO(in);
        }

        public ServiceGroupVO[] newArray(int size) {
            return new ServiceGroupVO[size];
        }
    };
    
    private void readFromParcel(Parcel in) {      
    	group = in.readParcelable(Group.class.getClassLoader());
    	rank = in.readInt();
    	// The list is rebuilt through Service.CREATOR, which gives a new ArrayList rather than the
    	// instance that was written.
    	services = in.createTypedArrayList(Service.CREATOR);
    }
    
    public int compareTo(ServiceGroupVO another) {
    	int compareRank = another.getRank();
    	// A lower rank sorts first: ranks 1 and 4 give -3.
    	return this.rank - compareRank;
   }
    
    public static Comparator<ServiceGroupVO> ServiceGroupJoinedRankComparator 
    									= new Comparator<ServiceGroupVO>() {

    // Rank fills the first ten digits, so group id decides only when ranks are equal. Rank 2 with
    // id 9 sorts before rank 2 with id 11 because "0000000009" precedes "0000000011".
    public int compare(ServiceGroupVO sgVO1, ServiceGroupVO sgVO2) {

      // Numbers zero-padded to ten digits, so that the strings compare as the numbers do
      String serviceGroupRank1 = String.format("%010d%010d", sgVO1.getRank(), sgVO1.getGroup().getId());
      String serviceGroupRank2 = String.format("%010d%010d", sgVO2.getRank(), sgVO2.getGroup().getId());

      return serviceGroupRank1.compareTo(serviceGroupRank2);
    }
};

}
