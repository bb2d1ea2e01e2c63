package cc.raltanix.app.models;

/**
 * Where a post is written: latitude, longitude, whether the map has data there (China), and the
 * coordinate as "lat,lng".
 */
public class LocationBean {
	public double lat;
	public double lng;
	public boolean isChina;
	public String coordinate;

	public LocationBean(double lat, double lng, boolean isChina) {
		update(lat, lng, isChina);
	}

	public void update(double lat, double lng, boolean isChina) {
		this.lat = lat;
		this.lng = lng;
		this.isChina = isChina;
		this.coordinate = lat + "," + lng;
	}
}
