package com.velvotor.minda.bean;

/** An order in a customer's history: the order fields of EmpOrder, with the employee who took it. */
public class CustomerOrder extends EmpOrder {

    private String empEmail;
    private String empMobile;
    private String empName;

    public void setEmpEmail(String empEmail) {
        this.empEmail = empEmail;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }
}
