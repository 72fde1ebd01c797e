// Stand-in for the Baidu location SDK's address of a position (see LocationClient); fields are null
// when the option asked for no address.
package com.baidu.location;

public final class Address {
    public final String province;
    public final String city;
    public final String district;
    public final String address;

    Address(String province, String city, String district, String address) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }
}
