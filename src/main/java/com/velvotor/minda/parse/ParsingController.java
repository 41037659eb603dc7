/*
 * Turns JSON text returned by the server into app beans and list entries, and copies some session
 * values into PreferenceHelper. One shared instance, created by getInstance with the first Context
 * it receives, serves every caller. The isSucess family reads the top-level success flag, may show
 * the server message, and fires the registered OnLoggedOutCallback when a failed response sets
 * is_logout. parseLogin runs that check itself; the other parse methods read their keys without
 * it. Most parse methods fill a list or holder passed in by the caller and print, then swallow,
 * any JSONException, so entries added before a failing item stay in place.
 */
package com.velvotor.minda.parse;

import android.content.Context;
import android.text.TextUtils;

import com.velvotor.minda.bean.ActivityGraph;
import com.velvotor.minda.bean.AttandanceTypeBean;
import com.velvotor.minda.bean.Attendence;
import com.velvotor.minda.bean.AttendenceDay;
import com.velvotor.minda.bean.AttendenceDetail;
import com.velvotor.minda.bean.BeatDetailsBean;
import com.velvotor.minda.bean.BeatDetailsListBeean;
import com.velvotor.minda.bean.Category;
import com.velvotor.minda.bean.CinfoGraph;
import com.velvotor.minda.bean.CompItemBean;
import com.velvotor.minda.bean.CompetitorBean;
import com.velvotor.minda.bean.Customer;
import com.velvotor.minda.bean.CustomerOrder;
import com.velvotor.minda.bean.CustomerOrderMain;
import com.velvotor.minda.bean.CustomerTerritory;
import com.velvotor.minda.bean.CustomerType;
import com.velvotor.minda.bean.CustomerVisit;
import com.velvotor.minda.bean.CustomerVisitMain;
import com.velvotor.minda.bean.DSRTrainingBean;
import com.velvotor.minda.bean.Distributor;
import com.velvotor.minda.bean.DistrictBean;
import com.velvotor.minda.bean.DrawerItem;
import com.velvotor.minda.bean.DropDownBean;
import com.velvotor.minda.bean.EmpOrder;
import com.velvotor.minda.bean.EmpOrderMain;
import com.velvotor.minda.bean.EmpRight;
import com.velvotor.minda.bean.EmpVisit;
import com.velvotor.minda.bean.EmpVisitMain;
import com.velvotor.minda.bean.Employee;
import com.velvotor.minda.bean.Graph;
import com.velvotor.minda.bean.ItemProduct;
import com.velvotor.minda.bean.Leave;
import com.velvotor.minda.bean.LeaveMain;
import com.velvotor.minda.bean.OrderDetail;
import com.velvotor.minda.bean.OrderGraph;
import com.velvotor.minda.bean.PfeedbackBean;
import com.velvotor.minda.bean.ProductClass;
import com.velvotor.minda.bean.ProductGroupBean;
import com.velvotor.minda.bean.RunningVisit;
import com.velvotor.minda.bean.SpaBean;
import com.velvotor.minda.bean.Summary;
import com.velvotor.minda.bean.VisibilityBean;
import com.velvotor.minda.bean.VisitGraph;
import com.velvotor.minda.utils.AppLog;
import com.velvotor.minda.utils.Const;
import com.velvotor.minda.utils.PreferenceHelper;
import com.velvotor.minda.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingController {
	
/**
 * Top-level key that every status check reads with getBoolean, so a response without a boolean
 * under this key fails the check.
 */
private final String SUCCESS="success";
/**
 * Top-level key for the server text that the status checks toast and getSucessMsg returns.
 */
private final String MESSAGE="message";
/**
 * The one shared instance; null until the first getInstance call.
 */
private static ParsingController pController;
/**
 * Context kept from the first getInstance call and used for every PreferenceHelper lookup and
 * toast in this class.
 */
private Context context;
public static int temp = 0;
/**
 * Private so that instances come only from getInstance.
 */
private ParsingController(Context context) {
	this.context=context;
}
/**
 * Holds at most one listener: registering again replaces the earlier one, and checkForLogout does
 * nothing while this is null.
 */
private OnLoggedOutCallback onLoggedOutCallback;
/**
 * Notified through checkForLogout when a failed response carries is_logout set to true.
 */
public interface OnLoggedOutCallback {
    public void onLoggedOut();
}
/**
 * Builds the instance on the first call only. A Context passed on later calls is ignored, so every
 * method keeps using the first caller's Context.
 */
public static ParsingController getInstance(Context context) {
	if (pController == null) {
		pController = new ParsingController(context);
	}
	return pController;
}
public void registerLoggedOutCallback(OnLoggedOutCallback callback) {
    this.onLoggedOutCallback = callback;
}
/**
 * Returns an Employee only when isSucess accepts the response and every key read with getInt,
 * getString, getDouble or getJSONObject is present; any JSONException gives null. Session flags
 * are written to preferences before the employee fields are read, so values stored before a later
 * missing key stay stored even though null is returned.
 */
public Employee parseLogin(String response) {
	Employee employee=null;
	if(isSucess(response)){
		try {
			employee = new Employee();
			JSONObject jObj=new JSONObject(response);
			
			// These top-level trip and attendance flags go straight into preferences and are not
			// set on the Employee.
			int is_attend = jObj.getInt("is_attend");
			String attend_date = jObj.getString("attend_date");
			int is_trip_start = jObj.getInt("is_trip_start");
			int is_trip_end = jObj.getInt("is_trip_end");
			String is_travel = jObj.getString("is_travel");
			PreferenceHelper.getInstance(context).putis_travel(is_travel);
			PreferenceHelper.getInstance(context).putis_TripStarted(is_trip_start);
			PreferenceHelper.getInstance(context).putis_TripEnd(is_trip_end);
			PreferenceHelper.getInstance(context).putis_attend(is_attend);
			PreferenceHelper.getInstance(context).putattend_date(attend_date);
			
			// location_interval comes from the top-level object, while the fields that follow come
			// from the nested emp_details object.
			employee.setLocationInterval(jObj.getInt("location_interval"));
			JSONObject jObjItem=jObj.getJSONObject("emp_details");
			employee.setEmpId(jObjItem.getInt("emp_id"));
			employee.setEmpName(jObjItem.getString("emp_name"));
			// is_beat_exist is read from the top-level object, not from emp_details like the
			// fields around it.
			employee.setIs_beat_exist(jObj.getString("is_beat_exist"));
			employee.setEmpCode(jObjItem.getString("emp_code"));
			employee.setEmpSupCode(jObjItem.getString("emp_sup_code"));
			employee.setEmpDepCode(jObjItem.getString("emp_dep_code"));
			employee.setEmpDepName(jObjItem.getString("emp_dep_name"));
			employee.setEmpCity(jObjItem.getString("emp_city"));
			employee.setEmpDesignation(jObjItem.getString("emp_designation"));
			employee.setEmpDob(jObjItem.getString("emp_dob"));
			employee.setEmpEmail(jObjItem.getString("emp_email"));
			employee.setEmpIsEnable(jObjItem.getString("emp_is_enable"));
			employee.setEmpJoinDate(jObjItem.getString("emp_join_date"));
			employee.setEmpLat(jObjItem.getDouble("emp_lat"));
			employee.setEmpLng(jObjItem.getDouble("emp_lng"));
			employee.setEmpLoginType(jObjItem.getString("emp_login_type"));
			employee.setEmpLeaveDate(jObjItem.getString("emp_leave_date"));
			employee.setEmpLevel(jObjItem.getString("emp_level"));
			employee.setEmpMobile(jObjItem.getString("emp_mobile"));
			employee.setEmpPhoto(jObjItem.getString("emp_photo"));
			employee.setEmpRegid(jObjItem.getString("emp_regid"));
			employee.setEmpState(jObjItem.getString("emp_state"));
			employee.setEmpZoneCode(jObjItem.getString("emp_zone_code"));
			employee.setEmpZoneName(jObjItem.getString("emp_zone_name"));
			
			// Rights are optional: an absent or empty emp_rights array adds nothing to the
			// Employee's right list, while a present entry without rights_id or rights_name fails
			// the whole login parse.
			JSONArray rigthsArray=jObj.optJSONArray("emp_rights");
			if(rigthsArray!=null && rigthsArray.length()>0){
				for (int i = 0; i < rigthsArray.length(); i++) {
					EmpRight empRight=new EmpRight();
					JSONObject obj=rigthsArray.getJSONObject(i);
					empRight.setRightId(obj.getInt("rights_id"));
					empRight.setRightName(obj.getString("rights_name"));
					employee.getEmpRightList().add(empRight);
				}
			}
			//Parsing Attendence TIme 
			JSONObject jobjAT = jObj.getJSONObject("emp_attendance");
			// Hour, minute and second are required; if emp_attendance or any of the three is
			// missing, the login yields null. The stored last time is then reset to 0.
			PreferenceHelper.getInstance(context).putHourMinuteSecond(jobjAT.getInt("hour"), jobjAT.getInt("minute"), jobjAT.getInt("second"));
			PreferenceHelper.getInstance(context).putLastTime(0L);
			
			// putting BP details
			JSONObject bp_details = new JSONObject();
			// The bp fields are packed into a small JSON object under one-letter keys and stored
			// as its string form. optString turns any missing field into an empty string, so these
			// keys never fail the login.
			bp_details.put("a",jObjItem.optString("bp_address"));
			bp_details.put("c",jObjItem.optString("bp_city"));
			bp_details.put("p",jObjItem.optString("bp_phone"));
			bp_details.put("m",jObjItem.optString("bp_mobile"));
			bp_details.put("e",jObjItem.optString("bp_email"));
			
			// emp_type is stored here and later read by parseMenuIcons and parseCustomerTypeItems,
			// which both treat the value "1" specially; optString stores an empty string when it
			// is absent.
			PreferenceHelper.getInstance(context).putEMP_Type( jObjItem.optString("emp_type"));
			PreferenceHelper.getInstance(context).putEMP_bp( jObjItem.optString("emp_bp"));
			PreferenceHelper.getInstance(context).putEMP_bpname( jObjItem.optString("bp_name"));
			PreferenceHelper.getInstance(context).putEMP_bp_detail( bp_details.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
			employee=null;
		}
	}else{
		employee=null;
	}
	return employee;
}
/**
 * True only when the response is non-empty, parses as a JSON object and has success set to true.
 * On a false flag it toasts any non-empty message and hands is_logout to checkForLogout. When the
 * text is not JSON or success is missing or not a boolean, it removes the progress dialog and
 * returns false with no toast and no logout check.
 */
public boolean isSucess(final String response){
	if(Utils.isEmpty(response)) return false;
	
	boolean isSucess=false;
	// Each check logs the full raw response through AppLog.
	AppLog.log("Field Sales", "Response "+response);
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		if(jobj.getBoolean(SUCCESS)){
			isSucess=true;
		}else{
			String message=jobj.optString(MESSAGE);
			if(!TextUtils.isEmpty(message)){
				Utils.showToast(context, message);
			}
			checkForLogout(jobj.optBoolean("is_logout"));
		}
	} catch (JSONException e) {
		e.printStackTrace();
		Utils.removeCustomeProgressDialog();
	}
	
	return isSucess;
}
/**
 * Reads only is_logout, with no toast, no callback and no look at success. An empty response, text
 * that does not parse, or a missing key all give false.
 */
public boolean isLogout(final String response){
	if(Utils.isEmpty(response)) return false;
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		return jobj.optBoolean("is_logout");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return false;
}
/**
 * Same check as isSucess but never shows the server message; a failed response still goes through
 * checkForLogout, and a parse failure still removes the progress dialog.
 */
public boolean isSucessWithoutMessage(final String response){
	if(Utils.isEmpty(response)) return false;
	
	boolean isSucess=false;
	AppLog.log("Field Sales", "Response "+response);
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		if(jobj.getBoolean(SUCCESS)){
			isSucess=true;
		}else{
			checkForLogout(jobj.optBoolean("is_logout"));
		}
	} catch (JSONException e) {
		e.printStackTrace();
		Utils.removeCustomeProgressDialog();
	}
	
	return isSucess;
}
/**
 * Unlike isSucess, this shows the server message on success as well as on failure. The outer catch
 * turns any other exception raised during the check into false.
 */
public boolean isSucessWithShowMsg(final String response){
	try {
		if(Utils.isEmpty(response)) return false;
		
		boolean isSucess=false;
		AppLog.log("Field Sales", "Response "+response);
		JSONObject jobj;
		try {
			jobj = new JSONObject(response);
			if(jobj.getBoolean(SUCCESS)){
				isSucess=true;
				String message=jobj.optString(MESSAGE);
				if(!TextUtils.isEmpty(message)){
					Utils.showToast(context, message);
				}
			}else{
				String message=jobj.optString(MESSAGE);
				if(!TextUtils.isEmpty(message)){
					Utils.showToast(context, message);
				}
				checkForLogout(jobj.optBoolean("is_logout"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Utils.removeCustomeProgressDialog();
		}
		
		return isSucess;
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	return false;
}
/**
 * Fires the callback only when the flag is true and a listener is registered; otherwise nothing
 * happens.
 */
private void checkForLogout(boolean isLogoutNeeded){
	if(isLogoutNeeded){
		if(onLoggedOutCallback!=null){
			onLoggedOutCallback.onLoggedOut();
		}
	}
}
/**
 * Returns the message text whatever the success flag says, so error messages come back too. It
 * falls back to "Not responding!" when the response is empty, is not JSON, or has no message or an
 * empty one.
 */
public String getSucessMsg(final String response){
	if(Utils.isEmpty(response)) return "Not responding!";
	
	// Starting at the fallback means a parse failure returns it unchanged.
	String message="Not responding!";
	AppLog.log("Field Sales", "Response "+response);
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		message=jobj.optString(MESSAGE);
		if(TextUtils.isEmpty(message)){
			message="Not responding!";
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return message;
}
/**
 * Returns emp_photo, or null when the text does not parse or the key is missing. The success flag
 * is not checked.
 */
public String parseProfile(final String response){
	String photoName = null;
	
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		photoName=jobj.getString("emp_photo");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return  photoName;
}
/**
 * Builds drawer entries from parallel arrays that share one index: title, icons, types, tags and
 * svar, where svar holds the right id each entry needs. A null drawerItems is replaced by a new
 * list; otherwise entries are appended to the list given.
 */
public ArrayList<DrawerItem> parseMenuIcons(String[] title,int []icons,int []types,String []tags,int []svar,ArrayList<DrawerItem> drawerItems,ArrayList<EmpRight> listRights){
	if(drawerItems==null) drawerItems=new ArrayList<DrawerItem>();
	// When the customer visit right is missing but the add-new-customer right is held, slot 1 is
	// rewritten to Add Customer with right id 7. The caller's own arrays are changed in place, so
	// a later call with the same arrays already sees the rewritten slot.
	if(!isRightContains(Const.RIGHT_CUSTOMER_VISIT, listRights) && isRightContains(Const.RIGHT_ADD_NEW_CUSTOMER, listRights)){
		if(title!=null){
			title[1]="Add Customer";
			tags[1]="fragment_add_customer";
			svar[1]=7;
		}
		
	}
	for (int i = 0; i < title.length; i++) {
		// An entry is kept only if its svar right is held. Through isRightContains, an svar of -1
		// passes whenever the rights list has at least one entry.
		if(isRightContains(svar[i],listRights))
		{
			// For emp type "1", the listed titles are dropped even when the right is held.
			// Matching is by exact title text, so renaming a title in the arrays changes what this
			// filter removes.
			if(!Utils.isEmpty(PreferenceHelper.getInstance(context).getEMP_Type()) && PreferenceHelper.getInstance(context).getEMP_Type().equals("1")){
				if(!(title[i].equals("Joint Visit")) && !(title[i].equals("Coaching Call")) && !(title[i].equals("DSR Training")) && !(title[i].equals("Beat Details"))
						&& !(title[i].equals("SP Activity")) && ! (title[i].equals("USP Activity")) && !(title[i].equals("Leaves")) && !(title[i].equals("Visibility Activity"))
						&& !(title[i].equals("Attendance")) && !(title[i].equals("Leaves"))){ 
					drawerItems.add(new DrawerItem(title[i], icons[i], types[i], tags[i]));
				} 
			}else{ 
				drawerItems.add(new DrawerItem(title[i], icons[i], types[i], tags[i]));
			} 
		}
	}
	return drawerItems;
}


/**
 * Linear scan for a right id. An id of -1 matches at the first entry, so it counts as held as soon
 * as the list has any entry; an empty list gives false for every id, -1 included.
 */
public boolean isRightContains(int id,ArrayList<EmpRight> listRights){
	boolean isExist=false;
	for (int i = 0; i < listRights.size(); i++) {
		if(listRights.get(i).getRightId()==id || id==-1){
			isExist=true;
			break;
		}
	}
	return isExist;
}
/**
 * Appends customer types without clearing. When the stored emp type is "1", only types whose id is
 * "2" or "5" are kept, compared as strings; every other user gets all types.
 */
public void parseCustomerTypeItems(String response,ArrayList<CustomerType> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("customer_type");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			if(PreferenceHelper.getInstance(context).getEMP_Type().equals("1")){
				if(jItem.getString("cust_type_id").equals("2") || jItem.getString("cust_type_id").equals("5")){
					items.add(new CustomerType(jItem.getString("cust_type"), jItem.getString("cust_type_id")));
				}
			}else{
				items.add(new CustomerType(jItem.getString("cust_type"), jItem.getString("cust_type_id")));
			}
			
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Reads the same product_class_list as parseProductClassDD but builds ProductClass items, passing
 * id first and name second.
 */
public void parseProductClass(String response,ArrayList<ProductClass> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("product_class_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new ProductClass(jItem.getString("prod_class_id"), jItem.getString("prod_class")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Dropdown form of the product class list: value is prod_class_id, label is prod_class.
 */
public void parseProductClassDD(String response,ArrayList<DropDownBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("product_class_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new DropDownBean(jItem.getString("prod_class_id"), jItem.getString("prod_class")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends one territory per entry and returns the same list it was given.
 */
public ArrayList<CustomerTerritory> parseCustomerTerritoryItems(String response,ArrayList<CustomerTerritory> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("territory_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new CustomerTerritory(jItem.getString("emp_territory")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return items;
}
/**
 * Appends one Customer per customer_list entry. cust_id, cust_code, cust_name, cust_emp_code and
 * cust_territory are required, so an entry missing one of them ends the loop and keeps only
 * earlier customers. The other fields fall back to empty strings through optString.
 */
public ArrayList<Customer> parseBeatPlan(String response,ArrayList<Customer> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("customer_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			Customer customer=new Customer();
			customer.setCustId(jItem.getString("cust_id"));
			customer.setCustTypeId(jItem.optString("cust_type_id"));
			customer.setCustCode(jItem.getString("cust_code"));
			customer.setCustCode(jItem.getString("cust_code"));
			customer.setCustName(jItem.getString("cust_name"));
			customer.setCustPhone(jItem.optString("cust_phone"));
			customer.setCustAddress(jItem.optString("cust_address"));
			customer.setCustCity(jItem.optString("cust_city"));
			customer.setCustPincode(jItem.optString("cust_pincode"));
			customer.setCustState(jItem.optString("cust_state"));
			customer.setCustCountry(jItem.optString("cust_country"));
			customer.setCustStatus(jItem.optString("cust_status"));
			customer.setCustEmpCode(jItem.getString("cust_emp_code"));
			customer.setCustTerritory(jItem.getString("cust_territory"));
			customer.setCustEmail(jItem.optString("cust_email"));
			customer.setCustMobile(jItem.optString("cust_mobile"));
			// A blank or non-numeric value is skipped, which leaves the default coordinate.
			String lat=jItem.optString("cust_lat");
			if(!Utils.isEmpty(lat)){
				try {
					customer.setCust_lat(Double.parseDouble(lat));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String lng=jItem.optString("cust_lng");
			if(!Utils.isEmpty(lng)){
				try {
					customer.setCust_lng(Double.parseDouble(lng));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			customer.setCustTypeId(jItem.optString("cust_type_id"));
			customer.setCust_lat_add(jItem.optString("cust_loc_addr"));
			// Dates, district and completion state are filled here but not in parseCustomerList.
			customer.setAdded_date(jItem.optString("added_date"));
			customer.setUpdated_date(jItem.optString("updated_date"));
			customer.setDistrict_name(jItem.optString("district_name"));
			customer.setIs_completed(jItem.optString("is_completed"));
			items.add(customer);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return items;
}
/**
 * Appends customers from customer_list with the same required keys as parseBeatPlan. Unlike it,
 * this also reads cust_other_number but skips dates, district and completion state.
 */
public void parseCustomerList(String response,ArrayList<Customer> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("customer_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			Customer customer=new Customer();
			customer.setCustAddress(jItem.optString("cust_address"));
			customer.setCustCity(jItem.optString("cust_city"));
			customer.setCustCode(jItem.getString("cust_code"));
			customer.setCustTerritory(jItem.getString("cust_territory"));
			customer.setCustCountry(jItem.optString("cust_country"));
			customer.setCustEmail(jItem.optString("cust_email"));
			customer.setCustEmpCode(jItem.getString("cust_emp_code"));
			customer.setCustId(jItem.getString("cust_id"));
			customer.setCustMobile(jItem.optString("cust_mobile"));
			customer.setCustName(jItem.getString("cust_name"));
			customer.setCustPhone(jItem.optString("cust_phone"));
			customer.setCustPincode(jItem.optString("cust_pincode"));
			customer.setCustState(jItem.optString("cust_state"));
			customer.setCustStatus(jItem.optString("cust_status"));
			customer.setCustTypeId(jItem.optString("cust_type_id"));
			customer.setCust_other_number(jItem.optString("cust_other_number"));
			String lat=jItem.optString("cust_lat");
			if(!Utils.isEmpty(lat)){
				try {
					customer.setCust_lat(Double.parseDouble(lat));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String lng=jItem.optString("cust_lng");
			if(!Utils.isEmpty(lng)){
				try {
					customer.setCust_lng(Double.parseDouble(lng));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			customer.setCustTypeId(jItem.optString("cust_type_id"));
			customer.setCust_lat_add(jItem.optString("cust_loc_addr"));
			items.add(customer);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Dropdown entries whose value is cust_code and label is cust_name, so a selection gives back the
 * code.
 */
public void parseCustomerListDropDown(String response,ArrayList<DropDownBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("customer_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			DropDownBean dropDownBean=new DropDownBean();
			dropDownBean.setValue(jItem.getString("cust_code"));
			dropDownBean.setLabel((jItem.getString("cust_name")));
			items.add(dropDownBean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends one Category per item_group string from group_list.
 */
public void parseGroup(String response,ArrayList<Category> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("group_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new Category(jItem.getString("item_group")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends product group name and id pairs, then returns the same list it was given.
 */
public ArrayList<CompItemBean> parseCompItemGroup(String response,ArrayList<CompItemBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("product_group_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			CompItemBean bean = new CompItemBean();
			bean.setProduct_group(jItem.getString("product_group"));
			bean.setProduct_group_id(jItem.getString("product_group_id"));
			items.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return items;
}
/**
 * Appends one Category per item_category string from category_list.
 */
public void parseCategory(String response,ArrayList<Category> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("category_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new Category(jItem.getString("item_category")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Uses the category text as both value and label, so the selected value is the shown name.
 */
public void parseCompCategory(String response,ArrayList<DropDownBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("category_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			DropDownBean bean = new DropDownBean();
			bean.setValue(jItem.getString("category"));
			bean.setLabel(jItem.getString("category"));
			
			items.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * The label shows the name followed by the code, while the value is the code alone; for example
 * ps_name "Bulbs" with ps_code "B12" gives the label "Bulbs (B12)" and the value "B12".
 */
public void parseItemSubGroup(String response,ArrayList<DropDownBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("product_sub_group_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			DropDownBean bean = new DropDownBean();
			bean.setValue(jItem.getString("ps_code"));
			bean.setLabel(jItem.getString("ps_name")+" ("+ jItem.getString("ps_code")+")");
			items.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends report options as name and id pairs, then stores report_max_days. optInt stores 0 when
 * that key is absent. The store runs only after every option has parsed, so a failing entry skips
 * it.
 */
public void parseOption(String response,ArrayList<Category> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("report_option_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new Category(jItem.getString("report_option"),jItem.getString("report_opt_id")));
		}
		PreferenceHelper.getInstance(context).putMaxDays(jobj.optInt("report_max_days"));
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends one Category per item_sub_category string from sub_category_list.
 */
public void parseSubCategory(String response,ArrayList<Category> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("sub_category_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			items.add(new Category(jItem.getString("item_sub_category")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends one ItemProduct per item_list entry. Every key is required, and item_box_qty must read
 * as an integer. A missing key ends the loop and keeps earlier items.
 */
public void parseProductItems(String response,ArrayList<ItemProduct> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("item_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			ItemProduct itemProduct=new ItemProduct();
			itemProduct.setItemId(jItem.getString("item_id"));
			itemProduct.setItemCode(jItem.getString("item_code"));
			itemProduct.setItemGroup(jItem.getString("item_group"));
			itemProduct.setItemBoxQty(jItem.getInt("item_box_qty"));
			itemProduct.setItemLine(jItem.getString("item_line"));
			itemProduct.setItemMrp(jItem.getString("item_mrp"));
			// A blank item_mrp is replaced by "0", so the stored price string is never empty.
			if(TextUtils.isEmpty(itemProduct.getItemMrp())){
				itemProduct.setItemMrp("0");
			}
			itemProduct.setItemName(jItem.getString("item_name"));
			itemProduct.setItemStatus(jItem.getString("item_status"));
			itemProduct.setItemType(jItem.getString("item_type"));
			itemProduct.setItemUnit(jItem.getString("item_unit"));
			itemProduct.setItemWheel(jItem.getString("item_wheel"));
			items.add(itemProduct);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends distributors from bp_list. All fields are required and bp_id must read as an integer, so
 * one incomplete entry ends the loop.
 */
public void parseDistributors(String response,ArrayList<Distributor> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("bp_list");
		for (int i = 0; i < jarray.length(); i++) {
			JSONObject jItem=jarray.getJSONObject(i);
			Distributor distributor=new Distributor();
			distributor.setBpAddress(jItem.getString("bp_address"));
			distributor.setBpCity(jItem.getString("bp_city"));
			distributor.setBpCode(jItem.getString("bp_code"));
			distributor.setBpCountry(jItem.getString("bp_country"));
			distributor.setBpEmail(jItem.getString("bp_email"));
			distributor.setBpEmpCode(jItem.getString("bp_emp_code"));
			distributor.setBpId(jItem.getInt("bp_id"));
			distributor.setBpMobile(jItem.getString("bp_mobile"));
			distributor.setBpName(jItem.getString("bp_name"));
			distributor.setBpPhone(jItem.getString("bp_phone"));
			distributor.setBpPincode(jItem.getString("bp_pincode"));
			distributor.setBpState(jItem.getString("bp_state"));
			distributor.setBpStatus(jItem.getString("bp_status"));
			distributor.setBpTerritory(jItem.getString("bp_territory"));
			distributor.setBpType(jItem.getString("bp_type"));
			items.add(distributor);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Returns null only when the text is not JSON. If it parses but a key is missing, the RunningVisit
 * created just before is still returned, with the remaining fields unset.
 */
public RunningVisit parseRunningVisit(final String response){
	RunningVisit visit = null;
	try {
		JSONObject jobj=new JSONObject(response);
		visit = new RunningVisit();
		visit.setVisiId(jobj.getString("visit_id"));
		visit.setVisitStartTime(jobj.getString("visit_start_time"));
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return visit;
}
/**
 * Unlike parseRunningVisit, any JSONException here returns null, so a missing visit or customer
 * key gives no visit at all.
 */
public RunningVisit parseCheckVisitStatus(final String response){
	RunningVisit visit = null;
	try {
		JSONObject jobj=new JSONObject(response);
		visit = new RunningVisit();
		JSONObject visitObj=jobj.getJSONObject("visit");
		visit.setVisiId(visitObj.getString("visit_id"));
		visit.setVisit_type(visitObj.getString("visit_type"));
		visit.setVisitStartTime(visitObj.getString("visit_start_time"));
		visit.setVisitEndTime(visitObj.getString("visit_end_time"));
		visit.setVisitDiscussion(visitObj.getString("visit_discussion"));
		visit.setIsCompleted(visitObj.getInt("is_completed"));
		// Customer details are read only for an open visit with is_completed 0; a completed visit
		// leaves the customer as it was and needs no customer block.
		if(visit.getIsCompleted()==0){
			JSONObject objCust=jobj.getJSONObject("customer");
			
			// Fills the Customer object the visit already holds; no new Customer is created.
			Customer customer=visit.getCustomer();
			customer.setCustAddress(objCust.optString("cust_address"));
			customer.setCustCity(objCust.optString("cust_city"));
			customer.setCustCode(objCust.getString("cust_code"));
			customer.setCustCountry(objCust.optString("cust_country"));
			customer.setCustEmail(objCust.optString("cust_email"));
			customer.setCustEmpCode(objCust.getString("cust_emp_code"));
			customer.setCustId(objCust.getString("cust_id"));
			customer.setCustMobile(objCust.optString("cust_mobile"));
			customer.setCustName(objCust.getString("cust_name"));
			customer.setCustPhone(objCust.optString("cust_phone"));
			customer.setCustPincode(objCust.optString("cust_pincode"));
			customer.setCustState(objCust.optString("cust_state"));
			customer.setCustStatus(objCust.optString("cust_status"));
			String lat=objCust.optString("cust_lat");
			if(!Utils.isEmpty(lat)){
				try {
					customer.setCust_lat(Double.parseDouble(lat));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String lng=objCust.optString("cust_lng");
			if(!Utils.isEmpty(lng)){
				try {
					customer.setCust_lng(Double.parseDouble(lng));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			customer.setCustTypeId(objCust.optString("cust_type_id"));
			customer.setCust_lat_add(objCust.optString("cust_loc_addr"));
			
			customer.setCustTerritory(objCust.optString("cust_territory"));
		}
	} catch (JSONException e) {
		e.printStackTrace();
		return null;
	}
	
	return visit;
}
/**
 * Appends leave type names and ids from leave_type without clearing.
 */
public void parseLeavesType(final String response,ArrayList<Leave> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("leave_type");
		for (int i = 0; i < jarray.length(); i++) {
			Leave leave=new Leave();
			JSONObject jItem=jarray.getJSONObject(i);
			leave.setLeaveType(jItem.getString("leave_type"));
			leave.setLeaveTypeId(jItem.getString("leave_type_id"));
			items.add(leave);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Sets total_data on the holder and appends to the holder's own leave list without clearing, so
 * repeated calls add to the entries already there.
 */
public void parseLeaves(final String response,LeaveMain leaveMain){
	JSONObject jobj;
	try {
		ArrayList<Leave> leaves=leaveMain.getLeaveList();
		jobj = new JSONObject(response);
		leaveMain.setTotalData(jobj.getInt("total_data"));
		JSONArray jarray=jobj.getJSONArray("leave_list");
		for (int i = 0; i < jarray.length(); i++) {
			Leave leave=new Leave();
			JSONObject jItem=jarray.getJSONObject(i);
			leave.setLeaveType(jItem.getString("leave_type"));
			leave.setLeaveTypeId(jItem.getString("leave_type_id"));
			leave.setLeaveId(jItem.getString("leave_id"));
			leave.setLeaveDate(jItem.getString("leave_date"));
			// leave_session and is_approved must read as integers; every other field is read as
			// text.
			leave.setLeaveSession(jItem.getInt("leave_session"));
			leave.setLeaveReason(jItem.getString("leave_reason"));
			leave.setRequestDateTime(jItem.getString("request_datetime"));
			leave.setApprovedDateTime(jItem.getString("approved_datetime"));
			leave.setIsApproved(jItem.getInt("is_approved"));
			leaves.add(leave);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Sets total_data, then appends visits to the holder's own list. Every field is required, and
 * is_completed is kept as a string here.
 */
public void parseEmpVisit(final String response,EmpVisitMain main){
	JSONObject jobj;
	try {
		ArrayList<EmpVisit> visits=main.getListVisit();
		jobj = new JSONObject(response);
		main.setTotalData(jobj.getInt("total_data"));
		JSONArray jarray=jobj.getJSONArray("visit_list");
		for (int i = 0; i < jarray.length(); i++) {
			EmpVisit visit=new EmpVisit();
			JSONObject jItem=jarray.getJSONObject(i);
			visit.setCustAddress(jItem.getString("cust_address"));
			visit.setCustCode(jItem.getString("cust_code"));
			visit.setEmpCode(jItem.getString("emp_code"));
			visit.setCustEmail(jItem.getString("cust_email"));
			visit.setCustMobile(jItem.getString("cust_mobile"));
			visit.setCustName(jItem.getString("cust_name"));
			visit.setIsCompleted(jItem.getString("is_completed"));
			visit.setVisitDiscussion(jItem.getString("visit_discussion"));
			visit.setVisitEndTime(jItem.getString("visit_end_time"));
			visit.setVisitStartTime(jItem.getString("visit_start_time"));
			visit.setVisitId(jItem.getString("visit_id"));
			visits.add(visit);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends competitor entries from cinfo_list. Every key, both photo fields included, must be
 * present, or the loop ends at that entry.
 */
public ArrayList<CompetitorBean> parseCompetitorList(final String response,ArrayList<CompetitorBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jaaryy=jobj.getJSONArray("cinfo_list");
		for (int i = 0; i < jaaryy.length(); i++) {
			JSONObject jItem=jaaryy.getJSONObject(i);
			CompetitorBean bean = new CompetitorBean();
			
			bean.setComp_id(jItem.getString("comp_id"));
			bean.setSub_group_code(jItem.getString("sub_group_code"));
			bean.setGroup_id(jItem.getString("group_id"));
			bean.setProduct_group(jItem.getString("product_group"));
			bean.setComp_name(jItem.getString("comp_name"));
			bean.setComp_cat(jItem.getString("comp_cat"));
			bean.setCat_info(jItem.getString("cat_info"));
			bean.setPhoto_proof(jItem.getString("photo_proof"));
			bean.setPhoto_proof2(jItem.getString("photo_proof2"));
			bean.setDate(jItem.getString("date"));
			items.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return items;
}
/**
 * Same shape as parseCompetitorList, read from pfeedback_list with pf_ keys for id, name and
 * category.
 */
public ArrayList<PfeedbackBean> parsePFeedbackList(final String response,ArrayList<PfeedbackBean> items){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jaaryy=jobj.getJSONArray("pfeedback_list");
		for (int i = 0; i < jaaryy.length(); i++) {
			JSONObject jItem=jaaryy.getJSONObject(i);
			PfeedbackBean bean = new PfeedbackBean();
			
			bean.setPf_id(jItem.getString("pf_id"));
			bean.setSub_group_code(jItem.getString("sub_group_code"));
			bean.setGroup_id(jItem.getString("group_id"));
			bean.setProduct_group(jItem.getString("product_group"));
			bean.setPf_name(jItem.getString("pf_name"));
			bean.setPf_cat(jItem.getString("pf_cat"));
			bean.setCat_info(jItem.getString("cat_info"));
			bean.setPhoto_proof(jItem.getString("photo_proof"));
			bean.setPhoto_proof2(jItem.getString("photo_proof2"));
			bean.setDate(jItem.getString("date"));
			items.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return items;
}
/**
 * Sets total_data, then appends orders to the holder's own list. Quantity and amount stay as
 * strings, exactly as sent.
 */
public void parseEmpOrder(final String response,EmpOrderMain main){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		main.setTotalData(jobj.getInt("total_data"));
		ArrayList<EmpOrder> orders=main.getListOrder();
		JSONArray jarray=jobj.getJSONArray("order_list");
		for (int i = 0; i < jarray.length(); i++) {
			EmpOrder order=new EmpOrder();
			JSONObject jItem=jarray.getJSONObject(i);
			order.setCustAddress(jItem.getString("cust_address"));
			order.setCustCode(jItem.getString("cust_code"));
			order.setCustEmail(jItem.getString("cust_email"));
			order.setCustMobile(jItem.getString("cust_mobile"));
			order.setCustName(jItem.getString("cust_name"));
			order.setBpCode(jItem.getString("bp_code"));
			order.setBpEmail(jItem.getString("bp_email"));
			order.setBpMobile(jItem.getString("bp_mobile"));
			order.setBpName(jItem.getString("bp_name"));
			
			order.setCompletedDateTime(jItem.getString("completed_datetime"));
			order.setOrderDatetime(jItem.getString("order_datetime"));
			order.setOrderId(jItem.getString("order_id"));
			order.setOrderTotalQty(jItem.getString("order_total_qty"));
			order.setOrderTotalAmount(jItem.getString("order_total_amount"));
			order.setOrderRemarks(jItem.getString("order_remarks"));
			order.setOrderStatus(jItem.getString("order_status"));
			order.setEmpCode(jItem.getString("emp_code"));
			orders.add(order);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Sets total_data and appends visits seen from the customer side, so employee contact fields are
 * read instead of customer ones.
 */
public void parseCustomerVisit(final String response,CustomerVisitMain main){
	JSONObject jobj;
	try {
		ArrayList<CustomerVisit> visits=main.getListVisit();
		jobj = new JSONObject(response);
		main.setTotalData(jobj.getInt("total_data"));
		JSONArray jarray=jobj.getJSONArray("visit_list");
		for (int i = 0; i < jarray.length(); i++) {
			CustomerVisit visit=new CustomerVisit();
			JSONObject jItem=jarray.getJSONObject(i);
			visit.setCustCode(jItem.getString("cust_code"));
			visit.setEmpCode(jItem.getString("emp_code"));
			visit.setEmpEmail(jItem.getString("emp_email"));
			visit.setEmpMobile(jItem.getString("emp_mobile"));
			visit.setEmpName(jItem.getString("emp_name"));
			visit.setIsCompleted(jItem.getString("is_completed"));
			visit.setVisitDiscussion(jItem.getString("visit_discussion"));
			visit.setVisitEndTime(jItem.getString("visit_end_time"));
			visit.setVisitStartTime(jItem.getString("visit_start_time"));
			visit.setVisitId(jItem.getString("visit_id"));
			visits.add(visit);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Sets total_data and appends orders with the employee and bp contacts; like parseEmpOrder,
 * amounts stay as strings.
 */
public void parseCustomerOrder(final String response,CustomerOrderMain main){
	JSONObject jobj;
	try {
		ArrayList<CustomerOrder> orders=main.getListOrder();
		jobj = new JSONObject(response);
		main.setTotalData(jobj.getInt("total_data"));
		JSONArray jarray=jobj.getJSONArray("order_list");
		
		for (int i = 0; i < jarray.length(); i++) {
			CustomerOrder order=new CustomerOrder();
			JSONObject jItem=jarray.getJSONObject(i);
			order.setCustCode(jItem.getString("cust_code"));
			order.setEmpEmail(jItem.getString("emp_email"));
			order.setEmpMobile(jItem.getString("emp_mobile"));
			order.setEmpName(jItem.getString("emp_name"));
			order.setBpCode(jItem.getString("bp_code"));
			order.setBpEmail(jItem.getString("bp_email"));
			order.setBpMobile(jItem.getString("bp_mobile"));
			order.setBpName(jItem.getString("bp_name"));
			
			order.setCompletedDateTime(jItem.getString("completed_datetime"));
			order.setOrderDatetime(jItem.getString("order_datetime"));
			order.setOrderId(jItem.getString("order_id"));
			order.setOrderTotalQty(jItem.getString("order_total_qty"));
			order.setOrderTotalAmount(jItem.getString("order_total_amount"));
			order.setOrderRemarks(jItem.getString("order_remarks"));
			order.setOrderStatus(jItem.getString("order_status"));
			order.setEmpCode(jItem.getString("emp_code"));
			orders.add(order);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Sets total_data, then builds one AttendenceDay per date with its detail rows, and works out the
 * day's total hours from the sum of the rows' hour, minute and second parts.
 */
public void parseAttendence(String response,Attendence attendence){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		attendence.setTotalData(jobj.getInt("total_data"));
		JSONArray attendanceArray=jobj.getJSONArray("attendance_list");
		for (int i = 0; i < attendanceArray.length(); i++) {
			// Counters restart for each day, so totals never leak from one date into the next.
			float hr=0,minute=0,second=0;
			AttendenceDay day=new AttendenceDay();
			JSONObject jItem=attendanceArray.getJSONObject(i);
			day.setAttendanceDate(jItem.getString("attendance_date"));
			JSONArray jarayDetail=jItem.getJSONArray("attendance_details");
			for (int j = 0; j < jarayDetail.length(); j++) {
				JSONObject jItemAttanDetial=jarayDetail.getJSONObject(j);
				AttendenceDetail attendenceDetail=new AttendenceDetail();
				attendenceDetail.setAttendEndTime(jItemAttanDetial.getString("attend_end_time"));
				attendenceDetail.setAttendStartTime(jItemAttanDetial.getString("attend_start_time"));
				attendenceDetail.setHour(jItemAttanDetial.getInt("hour"));
				attendenceDetail.setMinute(jItemAttanDetial.getInt("minute"));
				attendenceDetail.setSecond(jItemAttanDetial.getInt("second"));
				hr+=attendenceDetail.getHour();
				minute+=attendenceDetail.getMinute();
				second +=attendenceDetail.getSecond();
				day.getListAttendenceDetail().add(attendenceDetail);
			}
			// total worked time in hours, minutes and seconds converted to fractions
			double totalHr=hr;
			// The counters are floats, so minute/60 keeps its fraction; int counters would turn
			// 75/60 into 1. Example: rows of 2h30m0s and 1h45m30s give hr 3, minute 75 and second
			// 30, so totalHr = 3 + 1.25 + 30/3600 ≈ 4.258.
			if(minute!=0) {
				float hourvalue = minute/ 60;
				totalHr+=(double)hourvalue;
			}
			// Seconds are divided by 60 twice, so 30 seconds add 30/3600 ≈ 0.0083 hours; a day
			// with no seconds skips this.
			if(second != 0) {
				float hourvalue = second/60;
				float hourvalue1 = hourvalue/60;
				totalHr+=(double)hourvalue1;
			}
			day.setTotalHours(totalHr);
			
			attendence.getListAttendence().add(day);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Copies the summary fields into the given Summary. total_order_amount must be numeric because it
 * is read with getDouble; app_version is optional. A missing required key stops parsing and leaves
 * the fields after it unset.
 */
public void parseEmpSummary(final String response,Summary summary){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		summary.setFromDate(jobj.getString("from_date"));
		summary.setToDate(jobj.getString("to_date"));
		summary.setTotalAttendance(jobj.getString("total_attendance"));
		summary.setTotalOrder(jobj.getString("total_order"));
		summary.setTotalOrderAmount(jobj.getDouble("total_order_amount"));
		summary.setTotalOrderQuantity(jobj.getString("total_order_quantity"));
		summary.setTotalVisit(jobj.getString("total_visit"));
		summary.setTotalLeave(jobj.getString("total_leave"));
		summary.setAppVersion(jobj.optString("app_version"));
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends order detail lines. item_qty and item_box_qty must read as integers, and a missing key
 * ends the loop.
 */
public void parseEmpOrderDetail(final String response,ArrayList<OrderDetail> orderDetail){
	JSONObject jobj;
	try {
		jobj = new JSONObject(response);
		JSONArray jarray=jobj.getJSONArray("order_details");
		for (int i = 0; i < jarray.length(); i++) {
			OrderDetail orderDet=new OrderDetail();
			JSONObject jItem=jarray.getJSONObject(i);
			orderDet.setOrderId(jItem.getString("order_id"));
			orderDet.setOrderDetailId(jItem.getString("ord_details_id"));
			orderDet.setItemTotalAmount(jItem.getString("item_total_amount"));
			orderDet.setItemQuantity(jItem.getInt("item_qty"));
			orderDet.setItemCode(jItem.getString("item_code"));
			orderDet.setItemGroup(jItem.getString("item_group"));
			orderDet.setItemBoxQty((jItem.getInt("item_box_qty")));
			orderDet.setItemLine(jItem.getString("item_line"));
			orderDet.setItemMrp(jItem.getString("item_mrp"));
			// As in parseProductItems, a blank MRP becomes "0".
			if(TextUtils.isEmpty(orderDet.getItemMrp())){
				orderDet.setItemMrp("0");
			}
			orderDet.setItemName(jItem.getString("item_name"));
			orderDet.setItemType(jItem.getString("item_type"));
			orderDet.setItemUnit(jItem.getString("item_unit"));
			orderDet.setItemWheel(jItem.getString("item_wheel"));
			orderDetail.add(orderDet);
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Appends beat customers. Every field, cust_other_number and district_name included, is read with
 * getString and so is required.
 */
public void parseBeatDetailsList(final String response,ArrayList<BeatDetailsListBeean> list){
	try {
		JSONObject jObj=new JSONObject(response);
		JSONArray jArray=jObj.getJSONArray("customer_list");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject customerObj=jArray.getJSONObject(i);
			BeatDetailsListBeean beatDetailsListBeean=new BeatDetailsListBeean();
			beatDetailsListBeean.setCust_id(customerObj.getString("cust_id"));
			beatDetailsListBeean.setCust_type_id(customerObj.getString("cust_type_id"));
			beatDetailsListBeean.setCust_type(customerObj.getString("cust_type"));
			beatDetailsListBeean.setCust_code(customerObj.getString("cust_code"));
			beatDetailsListBeean.setCust_name(customerObj.getString("cust_name"));
			beatDetailsListBeean.setCust_address(customerObj.getString("cust_address"));
			beatDetailsListBeean.setCust_city(customerObj.getString("cust_city"));
			beatDetailsListBeean.setCust_phone(customerObj.getString("cust_phone"));
			beatDetailsListBeean.setCust_territory(customerObj.getString("cust_territory"));
			beatDetailsListBeean.setCust_mobile(customerObj.getString("cust_mobile"));
			beatDetailsListBeean.setCust_loc_addr(customerObj.getString("cust_loc_addr"));
			beatDetailsListBeean.setCust_other_number(customerObj.getString("cust_other_number"));
			beatDetailsListBeean.setDistrict_name(customerObj.getString("district_name"));
			list.add(beatDetailsListBeean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}

}
/**
 * Clears all four graph lists before parsing, so the graph holds only this response. All four
 * arrays are required; if one is missing, lists parsed before it are kept and the rest stay empty.
 */
public void ParseGraph(String response,Graph graph){
	try {
		graph.getListOrderGraph().clear();
		graph.getListVisiGraph().clear();
		graph.getListCinfoGraph().clear();
		graph.getListactivityGraph().clear();
		JSONObject jObj=new JSONObject(response);
		JSONArray jvisitArray=jObj.getJSONArray("visit_graph");
		if(jvisitArray!=null && jvisitArray.length()>0){
			for (int i = 0; i < jvisitArray.length(); i++) {
				VisitGraph visitGraph=new VisitGraph();
				JSONObject obj=jvisitArray.getJSONObject(i);
				visitGraph.setVisitOn(obj.getString("visit_on"));
				visitGraph.setTotalVisit(obj.getInt("total_visit"));
				graph.getListVisiGraph().add(visitGraph);
				
			}
		}
		// Each order point carries count, quantity and amount, all read as integers.
		JSONArray jorderArray=jObj.getJSONArray("order_graph");
		if(jorderArray!=null && jorderArray.length()>0){
			for (int i = 0; i < jorderArray.length(); i++) {
				OrderGraph orderGraph=new OrderGraph();
				JSONObject obj=jorderArray.getJSONObject(i);
				orderGraph.setOrderOn(obj.getString("order_on"));
				orderGraph.setTotalOrder(obj.getInt("total_order"));
				orderGraph.setTotalOrderQty(obj.getInt("total_order_qty"));
				orderGraph.setTotalOrderAmt(obj.getInt("total_order_amt"));
				
				graph.getListOrderGraph().add(orderGraph);
			}
		}
		JSONArray jcinfoArray=jObj.getJSONArray("cinfo_graph");
		if(jcinfoArray!=null && jcinfoArray.length()>0){
			for (int i = 0; i < jcinfoArray.length(); i++) {
				CinfoGraph cinfoGraph=new CinfoGraph();
				JSONObject obj=jcinfoArray.getJSONObject(i);
				cinfoGraph.setCinfo_on(obj.getString("cinfo_on"));
				cinfoGraph.setTotal_cinfo(obj.getInt("total_cinfo"));
				
				graph.getListCinfoGraph().add(cinfoGraph);
			}
		}
		// Each activity point carries three totals for spa, usp and visb, all read as integers.
		JSONArray jActivityArray=jObj.getJSONArray("activity_graph");
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				ActivityGraph activityGraph=new ActivityGraph();
				JSONObject obj=jActivityArray.getJSONObject(i);
				activityGraph.setActivity_on(obj.getString("activity_on"));
				activityGraph.setTotal_spa(obj.getInt("total_spa"));
				activityGraph.setTotal_usp(obj.getInt("total_usp"));
				activityGraph.setTotal_visb(obj.getInt("total_visb"));
				graph.getListactivityGraph().add(activityGraph);
			}
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * Clears the given list first, so it holds only this response's districts, then returns that same
 * list.
 */
public ArrayList<DistrictBean> parseDistrictList(final String response ,ArrayList<DistrictBean> districtBeans){
	districtBeans.clear();
	try {
		JSONObject jObj=new JSONObject(response);
		JSONArray districtArray=jObj.getJSONArray("district_list");
		
		for (int i = 0; i < districtArray.length(); i++) {
			JSONObject jItem=districtArray.getJSONObject(i);
			DistrictBean bean=new DistrictBean();
			bean.setDistrict_code(jItem.getString("district_code"));
			bean.setDistrict_name(jItem.getString("district_name"));
			bean.setState_name(jItem.getString("state_name"));
			districtBeans.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return districtBeans;
}
/**
 * Clears the list first and maps product_group_id and product_group to the bean's id and name.
 */
public ArrayList<ProductGroupBean> parseProductGroupList(String response,ArrayList<ProductGroupBean> groupBeans){
	groupBeans.clear();
	try {
		JSONObject jObj=new JSONObject(response);
		JSONArray groupArray=jObj.getJSONArray("product_group_list");
		
		for (int i = 0; i < groupArray.length(); i++) {
			JSONObject jItem=groupArray.getJSONObject(i);
			ProductGroupBean bean=new ProductGroupBean();
			bean.setGroup_id(jItem.getString("product_group_id"));
			bean.setGroup_name(jItem.getString("product_group"));
			groupBeans.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return groupBeans;
}
/**
 * Expects the whole response to be a JSON array of rights, not an object. Rights are appended
 * without clearing.
 */
public void parseEmpRights(String response,ArrayList<EmpRight> rights) {
	try {
		JSONArray jObj=new JSONArray(response);
		if(jObj!=null && jObj.length()>0){
			for (int i = 0; i < jObj.length(); i++) {
				EmpRight empRight=new EmpRight();
				JSONObject obj=jObj.getJSONObject(i);
				empRight.setRightId(obj.getInt("rights_id"));
				empRight.setRightName(obj.getString("rights_name"));
				rights.add(empRight);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
}	
/**
 * Appends visibility types without clearing. The vtype_list value is fetched as text and that text
 * is parsed again as an array.
 */
public ArrayList<VisibilityBean> parseVisiblity(String response,ArrayList<VisibilityBean> visiblit){
	try {
		JSONObject jobj=new JSONObject(response);
		final String VTYPE = "vtype_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(VTYPE));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				VisibilityBean bean=new VisibilityBean();
				bean.setVtype(obj.getString("vtype"));
				bean.setVtype_id(obj.getString("vtype_id"));
				visiblit.add(bean);
				
			}
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return visiblit;
}
/**
 * Clears first, then stores each sub type in the same vtype and vtype_id fields used for types.
 */
public ArrayList<VisibilityBean> parseVisiblitySubType(String response,ArrayList<VisibilityBean> visiblit){
	visiblit.clear();
	try {
		JSONObject jobj=new JSONObject(response);
		final String VSUBTYPE = "vsub_type_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(VSUBTYPE));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				VisibilityBean bean=new VisibilityBean();
				bean.setVtype(obj.getString("vsub_type"));
				bean.setVtype_id(obj.getString("vsub_type_id"));
				visiblit.add(bean);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return visiblit;
}


/**
 * Appends segment id and name pairs from segment_list without clearing; the value is read as text
 * and parsed again as an array.
 */
public ArrayList<DropDownBean> getSPASegment(String response,ArrayList<DropDownBean> subTypeList)
{
	try {
		JSONObject jobj=new JSONObject(response);
		final String SEGMENTS = "segment_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(SEGMENTS));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				DropDownBean bean=new DropDownBean();
				bean.setValue(obj.getString("spa_seg_id"));
				bean.setLabel(obj.getString("spa_segment"));
			subTypeList.add(bean);
			}
		}
} catch (JSONException e) {
	e.printStackTrace();
}
return subTypeList;
}
/**
 * Reads category_list like parseCategory and parseCompCategory, but with the spa_cat_id and
 * spa_cat item keys.
 */
public ArrayList<DropDownBean> getSPACategory(String response,ArrayList<DropDownBean> subTypeList)
{
	try {
		JSONObject jobj=new JSONObject(response);
		final String CATEGORIES = "category_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(CATEGORIES));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				DropDownBean bean=new DropDownBean();
				bean.setValue(obj.getString("spa_cat_id"));
				bean.setLabel(obj.getString("spa_cat"));
			subTypeList.add(bean);
			}
		}
} catch (JSONException e) {
	e.printStackTrace();
}
return subTypeList;
}
/**
 * Appends activity type id and name pairs from spa_type_list without clearing.
 */
public ArrayList<DropDownBean> getSPActivity(String response,ArrayList<DropDownBean> activityList){
	
	try {
		JSONObject jobj=new JSONObject(response);
		final String SPA_TYPE = "spa_type_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(SPA_TYPE));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				DropDownBean bean=new DropDownBean();
				bean.setValue(obj.getString("spa_type_id"));
				bean.setLabel(obj.getString("spa_type"));
				activityList.add(bean);
			}
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return activityList;
}
/**
 * Appends objective id and text pairs from spa_obj_list without clearing.
 */
public ArrayList<DropDownBean> getSPAObjective(String response,ArrayList<DropDownBean> activity){
	
	try {
		JSONObject jobj=new JSONObject(response);
		final String SPA_OBJ = "spa_obj_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(SPA_OBJ));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for (int i = 0; i < jActivityArray.length(); i++) {
				JSONObject obj=jActivityArray.getJSONObject(i);
				DropDownBean bean=new DropDownBean();
				bean.setValue(obj.getString("spa_ob_id"));
				bean.setLabel(obj.getString("spa_objective"));
				activity.add(bean);
			}
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return activity;
}
/**
 * Appends one SpaBean per spa_list entry. Every field is required, and is_completed stays a
 * string.
 */
public ArrayList<SpaBean> getSPAList(String response , ArrayList<SpaBean>  spaList){
	
	try {
		JSONObject jobj=new JSONObject(response);
		final String SPA_LIST = "spa_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(SPA_LIST));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for(int i=0; i<jActivityArray.length();i++){
				JSONObject obj = jActivityArray.getJSONObject(i);
				SpaBean spaBean =new SpaBean();
				spaBean.setSpa_id(obj.getString("spa_id"));
				spaBean.setSpa_type_id(obj.getString("spa_type_id"));
				spaBean.setSpa_type(obj.getString("spa_type"));
				spaBean.setStart_date(obj.getString("start_date"));
				spaBean.setManual_start_time(obj.getString("manual_start_time"));
				spaBean.setIs_completed(obj.getString("is_completed"));
				spaBean.setSpa_cust_type_txt(obj.getString("spa_cust_type_txt"));
				spaList.add(spaBean);
			}
		}
	}catch(JSONException e){
		e.printStackTrace();
	}
	return spaList;
}
/**
 * Appends one BeatDetailsBean per beat_list entry. The target values stay strings, exactly as
 * sent.
 */
public ArrayList<BeatDetailsBean> getBeatDetailsList(String response , ArrayList<BeatDetailsBean>  beatList){
	
	try {
		JSONObject jobj=new JSONObject(response);
		final String BEAT_LIST = "beat_list";
		
		JSONArray jActivityArray=new JSONArray(jobj.getString(BEAT_LIST));
		if(jActivityArray!=null && jActivityArray.length()>0){
			for(int i=0; i<jActivityArray.length();i++){
				JSONObject obj = jActivityArray.getJSONObject(i);
				BeatDetailsBean beatBean =new BeatDetailsBean();
				beatBean.setEb_date(obj.getString("eb_date"));
				beatBean.setBeat_code(obj.getString("beat_code"));
				beatBean.setTrgt_odr_val(obj.getString("trgt_odr_val"));
				beatBean.setTrgt_num_parts(obj.getString("trgt_num_parts"));
				beatBean.setBeat_name(obj.getString("beat_name"));
				beatBean.setBeat_type(obj.getString("beat_type"));
				beatList.add(beatBean);
			}
		}
	}catch(JSONException e){
		e.printStackTrace();
	}
	return beatList;
}
/**
 * Clears first. Entries come from city_list but carry area_id and area_name, which become value
 * and label.
 */
public ArrayList<DropDownBean> getarea(String response , ArrayList<DropDownBean> list){
		list.clear();
	try {
		JSONObject jObj = new JSONObject(response);
		final String CITY_LIST = "city_list" ;
		JSONArray jArray = new JSONArray(jObj.getString(CITY_LIST));
		
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			list.add(new DropDownBean(obj.getString("area_id"), obj.getString("area_name")));
			}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * Dropdown of employees: value is emp_code and label is emp_name; appends without clearing.
 */
public ArrayList<DropDownBean> getCoachingCallEmp(String response , ArrayList<DropDownBean> list){
	
	try {
		JSONObject jObj = new JSONObject(response);
		final String EMP_LIST = "emp_list" ;
		JSONArray jArray = new JSONArray(jObj.getString(EMP_LIST));
		if(jArray != null && jArray.length() >0){
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				DropDownBean bean = new DropDownBean();
				bean.setValue(obj.getString("emp_code"));
				bean.setLabel(obj.getString("emp_name"));
				list.add(bean);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * Appends one DSRTrainingBean per dtr_list entry. All seven fields are required.
 */
public ArrayList<DSRTrainingBean> getDLRVisitList(String response , ArrayList<DSRTrainingBean> list){
	
	try {
		JSONObject jObj = new JSONObject(response);
		final String DTR_LIST = "dtr_list";
		JSONArray jArray = new JSONArray(jObj.getString(DTR_LIST));
		if(jArray != null && jArray.length() > 0){
			for(int i = 0; i < jArray.length() ; i++){
				JSONObject obj = jArray.getJSONObject(i);
				DSRTrainingBean bean  =  new DSRTrainingBean();
				bean.setDtr_id(obj.getString("dtr_id"));
				bean.setCust_code(obj.getString("cust_code"));
				bean.setCust_name(obj.getString("cust_name"));
				bean.setDtr_conduct(obj.getString("dtr_conduct"));
				bean.setStart_date(obj.getString("start_date"));
				bean.setIs_completed(obj.getString("is_completed"));
				bean.setManual_start_time(obj.getString("manual_start_time"));
				list.add(bean);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * The remark text is both value and label, so the selection gives back the text itself.
 */
public ArrayList<DropDownBean> getvisit_remarks_list(String response, ArrayList<DropDownBean> list){
	
	try {
		JSONObject jObj = new JSONObject(response);
		final String VR_LIST = "vr_list" ;
		JSONArray jArray = new JSONArray(jObj.getString(VR_LIST));
		if(jArray != null && jArray.length() >0){
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				DropDownBean bean = new DropDownBean();
				bean.setValue(obj.getString("visit_remarks"));
				bean.setLabel(obj.getString("visit_remarks"));
				list.add(bean);
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * Clears first, then appends attendance types with at_hour kept as a string.
 */
public ArrayList<AttandanceTypeBean> getAttanddenceType(String response, ArrayList<AttandanceTypeBean> list){
	list.clear();
	try {
		JSONObject jObj = new JSONObject(response);
		JSONArray jArray = jObj.getJSONArray("attendance_type");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			AttandanceTypeBean bean = new AttandanceTypeBean();
			bean.setAt_id(obj.getString("at_id"));
			bean.setAt_type(obj.getString("at_type"));
			bean.setAt_hour(obj.getString("at_hour"));
			list.add(bean);
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * Clears first; value is cust_sub_type_id and label is cust_sub_type.
 */
public ArrayList<DropDownBean> parseSubType(String response, ArrayList<DropDownBean> list){
	list.clear();
	try {
		JSONObject jObj = new JSONObject(response);
		JSONArray jArray = jObj.getJSONArray("sub_type_list");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			list.add(new DropDownBean(obj.getString("cust_sub_type_id"), obj.getString("cust_sub_type")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}
/**
 * Clears first and reads the generic key list; value is emp_vid and label is vregid.
 */
public ArrayList<DropDownBean> parseVehicleList(String response, ArrayList<DropDownBean> list){
	list.clear();
	try {
		JSONObject jObj = new JSONObject(response);
		JSONArray jArray = jObj.getJSONArray("list");
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject obj = jArray.getJSONObject(i);
			list.add(new DropDownBean(obj.getString("emp_vid"), obj.getString("vregid")));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return list;
}

}
