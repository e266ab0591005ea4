/*
 * Holds an edit-details reply split into two nested objects beside a status string. User_data
 * carries address, coordinates, alternate mobile, occupation and u_id; Userdata carries email,
 * names and profile image. Both nested types are non-static inner classes, so building one needs
 * an enclosing instance, as in reply.new Userdata(). The outer getters return the very nested
 * objects held here, so calling a setter on a returned User_data changes this reply.
 */
package com.melbetra.parentapp.entity;

public class EditParentsDetailsResponseDTO {

    private String status;
    /**
     * user_data and userdata differ only by an underscore but hold different types, so swapping
     * them fails to compile rather than silently mixing the halves.
     */
    private User_data user_data;
    private Userdata userdata;

    public EditParentsDetailsResponseDTO() {
    }

    public String getStatus() {
        return this.status;
    }

    public User_data getUser_data() {
        return this.user_data;
    }

    public Userdata getUserdata() {
        return this.userdata;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_data(User_data user_data) {
        this.user_data = user_data;
    }

    public void setUserdata(Userdata userdata) {
        this.userdata = userdata;
    }

    public class User_data {

        /**
         * Address and its coordinates live here, not in Userdata, so reading them needs
         * getUser_data() and a null check on its result.
         */
        private String address;

        private String address_latitude;

        private String address_longitude;

        private String alternate_mobile;

        private String occupation;

        /**
         * Userdata has no id field, so this u_id is the only identifier this reply carries for the
         * person.
         */
        private String u_id;

        public User_data() {
        }

        public String getAddress() {
            return this.address;
        }

        public String getAddress_latitude() {
            return this.address_latitude;
        }

        public String getAddress_longitude() {
            return this.address_longitude;
        }

        public String getAlternate_mobile() {
            return this.alternate_mobile;
        }

        public String getOccupation() {
            return this.occupation;
        }

        public String getU_id() {
            return this.u_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAddress_latitude(String address_latitude) {
            this.address_latitude = address_latitude;
        }

        public void setAddress_longitude(String address_longitude) {
            this.address_longitude = address_longitude;
        }

        public void setAlternate_mobile(String alternate_mobile) {
            this.alternate_mobile = alternate_mobile;
        }

        public void setOccupation(String occupation) {
            this.occupation = occupation;
        }

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }
    }

    public class Userdata {

        private String email;

        private String first_name;

        private String last_name;

        private String profileimage;

        /**
         * As an inner class, this no-argument constructor implicitly takes the enclosing reply
         * object.
         */
        public Userdata() {
        }

        public String getEmail() {
            return this.email;
        }

        public String getFirst_name() {
            return this.first_name;
        }

        public String getLast_name() {
            return this.last_name;
        }

        public String getProfileimage() {
            return this.profileimage;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }
    }
}
