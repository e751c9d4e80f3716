/*
 * Class whose constructor and main method both do no work.
 */
package com.ralreno.ac.rdc.re.api.infer.dao;

public class test {
    public test() {
        super();
        }

    public static void main(String[] args) {
        
        
        }


}
